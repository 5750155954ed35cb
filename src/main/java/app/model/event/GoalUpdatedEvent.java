package app.model.event;

/**
 * The day goal (steps, distance, calories) was updated from the watch and saved.
 */
public class GoalUpdatedEvent {
}
