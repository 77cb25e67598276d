package app.data;

import api.response.EventDetails;
import api.response.PersonResponse;

import java.util.List;

//Carries the users, persons and events that load puts in place of the server's data.
public class Database {
    private List<Profile> users;
    private List<PersonResponse> persons;
    private List<EventDetails> events;
}
