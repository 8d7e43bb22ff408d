package app.core;

/** A news item or event. */
public class NewsEvent {

    private String headline, date, body;

    public NewsEvent(String headline, String date, String body) {
        this.headline = headline;
        this.date = date;
        this.body = body;
    }

    public String getHeadline() {
        return headline;
    }

    public String getDate() {
        return date;
    }

    public String getBody() {
        return body;
    }
    public String getDetails() { return getBody(); }
    public String getDescription() { return getBody(); }
}
