package com.brabetec.scrm.event;

public class Label {

    public String getText() {
        return text;
    }

    public Label(String text) {
        this.text = text;
    }

    private String text;
}
