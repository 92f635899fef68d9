/*
 * Empty event type; its class is the only information it carries.
 */
package com.brabetec.scrm.event;

public class ShareCompleted {
}
