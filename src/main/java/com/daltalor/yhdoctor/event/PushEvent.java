/*
 * Event type with no fields; only its class identifies the event.
 */
package com.daltalor.yhdoctor.event;

public class PushEvent {
}
