package api.response;

import java.util.List;

//Carries the events of the token's user: the answer of getEvents.
public class EventListResponse extends ErrorResponse {
    private List<EventDetails> data;

    public List<EventDetails> getData() {
        return data;
    }
}
