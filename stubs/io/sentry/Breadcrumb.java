// Sentry stand-in (the crash reporting service can't be reached here): keeps breadcrumbs and captured exceptions in memory.
package io.sentry;

/** A note of something that happened, kept to explain a later error. */
public class Breadcrumb {
    private String category;
    private String message;
    private SentryLevel level;

    /** Sets the category. */
    public void setCategory(String category) {
        this.category = category;
    }

    /** Sets the message. */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getCategory() {
        return category;
    }

    public String getMessage() {
        return message;
    }

    public SentryLevel getLevel() {
        return level;
    }

    public void setLevel(SentryLevel level) {
        this.level = level;
    }
}
