package app.core;

public class EventSpacingListener extends SeekBarValueEvent {
}
