package core.event;

/**
 * Posted when a home screen resumes, so that the service checks the watch connection.
 */
public class ResumeEvent {
}
