package com.brabetec.scrm.event;

public class Marker2 {
}
