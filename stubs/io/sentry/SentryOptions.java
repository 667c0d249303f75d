// Sentry stand-in (the crash reporting service can't be reached here): keeps breadcrumbs and captured exceptions in memory.
package io.sentry;

/** Where reports go and how many transactions are traced. */
public class SentryOptions {
    private String dsn;
    private String environment;
    private Double tracesSampleRate;

    public String getDsn() {
        return dsn;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public Double getTracesSampleRate() {
        return tracesSampleRate;
    }

    public void setTracesSampleRate(Double tracesSampleRate) {
        this.tracesSampleRate = tracesSampleRate;
    }
}
