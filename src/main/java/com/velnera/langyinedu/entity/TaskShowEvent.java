package com.velnera.langyinedu.entity;

/**
 * EventBus event with no payload.
 */
public class TaskShowEvent {
}
