package shared.platform.statistics.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.init2.DataRequests;
import proto.net.ChatDataCallback;
import proto.net.ResponseWrapper;

/**
 * The app's stats reporter (one class for the names the files call it by): a builder collects an
 * event's parameters, report(id)/send(id) records the event in the queue of reported events and
 * sends its id and time to the server as a stats event (DataRequests.sendStatsEvent).
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();
    /** How many of the latest reported events are kept. */
    private static final int KEPT_EVENTS = 100;

    private final List<Event> reported = Collections.synchronizedList(new ArrayList<Event>());

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public EventBuilder newEvent() {
        return new EventBuilder(this);
    }

    public EventBuilder newBuilder() {
        return new EventBuilder(this);
    }

    /** A new event builder under the names other callers give it: builder, createEvent, createEventBuilder. */
    public EventBuilder builder() {
        return new EventBuilder(this);
    }

    public EventBuilder createEvent() {
        return new EventBuilder(this);
    }

    public EventBuilder createEventBuilder() {
        return new EventBuilder(this);
    }

    /** A new event builder (the name some callers read it by: reportBuilder). */
    public EventBuilder getReportBuilder() {
        return new EventBuilder(this);
    }

    public EventBuilder getReporter() {
        return new EventBuilder(this);
    }

    public EventBuilder obtainEvent() {
        return new EventBuilder(this);
    }

    public EventBuilder getSender() {
        return new EventBuilder(this);
    }

    public EventBuilder newEventBuilder() {
        return new EventBuilder(this);
    }

    /** The latest reported events, oldest first. */
    public List<Event> getReportedEvents() {
        synchronized (reported) {
            return new ArrayList<>(reported);
        }
    }

    void record(Event event) {
        synchronized (reported) {
            reported.add(event);
            if (reported.size() > KEPT_EVENTS) {
                reported.remove(0);
            }
        }
        DataRequests.sendStatsEvent(event.id, event.time, 0, 0, IGNORE_REPLY);
    }

    private static final ChatDataCallback IGNORE_REPLY = new ChatDataCallback() {
        @Override
        public void onSuccess(ResponseWrapper result) {
        }

        @Override
        public void onFail(ResponseWrapper result) {
        }

        @Override
        public void onProgress(int progress, int total) {
        }
    };

    /** One reported event: its id and parameters. */
    public static class Event {
        public final int id;
        public final Map<String, String> params;
        public final long time;

        Event(int id, Map<String, String> params, long time) {
            this.id = id;
            this.params = params;
            this.time = time;
        }
    }

    public static class Builder {
        private final ReportManager manager;
        private final Map<String, String> params = new LinkedHashMap<>();

        Builder(ReportManager manager) {
            this.manager = manager;
        }

        public Builder put(String key, Object value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder putParam(String key, Object value) {
            return put(key, value);
        }

        /** put under the names other callers give it: add, addParam, setParam. */
        public Builder add(String key, Object value) {
            return put(key, value);
        }

        public Builder addParam(String key, Object value) {
            return put(key, value);
        }

        public Builder setParam(String key, Object value) {
            return put(key, value);
        }

        /** report under the name other callers give it. */
        public void send(int eventId) {
            report(eventId);
        }

        public void report(int eventId) {
            manager.record(new Event(eventId, new LinkedHashMap<>(params), System.currentTimeMillis()));
        }
    }

    /** The builder under the name StatisticsManager callers give it. */
    public static class StatEvent extends Builder {
        StatEvent(ReportManager manager) {
            super(manager);
        }
    }

    public static class EventBuilder extends StatEvent {
        EventBuilder(ReportManager manager) {
            super(manager);
        }

        @Override
        public EventBuilder put(String key, Object value) {
            super.put(key, value);
            return this;
        }

        public void send(int eventId) {
            report(eventId);
        }
    }
}
