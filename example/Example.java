/*
 * Runs every request in the order the later ones need: clear empties the server, register creates
 * sam, and login supplies the token that getPeople, getPerson, getEvents and getEvent send. Fill
 * comes before the reads so that sam has relatives to list. getEvent reuses an ID from the
 * getEvents answer. Load then swaps in the users, persons and events parsed from DATA, and fetch
 * reads a page from the server's files.
 */
import api.response.EventDetails;
import api.response.EventListResponse;
import api.response.LoginResponse;
import api.response.LoginResponse2;
import api.response.PersonResponse;
import app.api.ApiClient;
import app.api.HttpClient.HttpException;
import app.data.Credentials;
import app.data.Database;
import app.data.Lineage;
import app.data.Profile;

import com.google.gson.Gson;

//Calls each of ApiClient's ten requests once against a running server and prints what came back.
public class Example {
    /**
     * One user, ada, whose personID ada1 matches the single person and the single birth event.
     * Gson maps each JSON key onto the Database field of the same name.
     */
    private static final String DATA = """
            {"users": [{"username": "ada", "password": "pw", "email": "ada@example.com", "firstName": "Ada",
                        "lastName": "Moss", "gender": "f", "personID": "ada1"}],
             "persons": [{"personID": "ada1", "associatedUsername": "ada", "firstName": "Ada",
                          "lastName": "Moss", "gender": "f"}],
             "events": [{"eventID": "ev1", "associatedUsername": "ada", "personID": "ada1", "latitude": 51.5,
                         "longitude": -0.1, "country": "England", "city": "London", "eventType": "birth", "year": 1990}]}
            """;

    /**
     * An HttpException from any call is not caught, so it ends the run before the remaining
     * requests.
     */
    public static void main(String[] args) throws HttpException {
        // Host is the first argument and port the second. Each falls back to its default only when
        // that argument is absent.
        String host = args.length > 0 ? args[0] : "localhost";
        String port = args.length > 1 ? args[1] : "8080";
        ApiClient client = new ApiClient();

        System.out.println("clear: " + client.clear(host, port).getMessage());
        LoginResponse2 registered = client.register(host, port,
                new Profile("sam", "secret", "sam@example.com", "Sam", "Lee", "m"));
        System.out.println("register: " + registered.getUsername() + ", person " + registered.getPersonID());
        LoginResponse login = client.login(host, port, new Credentials("sam", "secret"));
        // The reads below send the login token, not the token in the register answer.
        String token = login.getAuthtoken();
        System.out.println("login: token " + token);
        // Asks for two generations of sam's ancestors, so getPerson below can print a father ID.
        // The father ID prints as null when the server gives none.
        System.out.println("fill: " + client.fill(host, port, new Lineage("sam", 2)).getMessage());
        System.out.println("getPeople: " + client.getPeople(host, port, token).getData().size() + " persons");
        PersonResponse person = client.getPerson(host, port, token, login.getPersonID());
        System.out.println("getPerson: " + person.getFirstName() + " " + person.getLastName()
                + ", father " + person.getFatherID());
        EventListResponse events = client.getEvents(host, port, token);
        System.out.println("getEvents: " + events.getData().size() + " events");
        // Takes the first event of the list. An empty list throws IndexOutOfBoundsException, and a
        // null data field (absent from the JSON) throws NullPointerException.
        EventDetails event = client.getEvent(host, port, token, events.getData().get(0).getEventID());
        System.out.println("getEvent: " + event.getEventType() + " in " + event.getCity() + ", " + event.getYear());
        Database data = new Gson().fromJson(DATA, Database.class);
        System.out.println("load: " + client.load(host, port, data).getMessage());
        // Prints only the first line of the fetched text, after leading and trailing whitespace is
        // trimmed.
        System.out.println("fetch: " + client.fetch(host, port, "index.html").trim().split("\n")[0]);
    }
}
