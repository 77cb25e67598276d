/*
 * Starts the in-process server once per class on a free port and tears it down after all tests.
 * Before each test it clears the server and registers sam, so every test begins with one user and
 * that user's auth token. The tests then drive ApiClient's requests and check both the answers and
 * the effects seen by later calls. The last three cover failure answers, a missing file and a port
 * with nothing listening.
 */
package app.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import api.response.EventDetails;
import api.response.LoginResponse;
import api.response.LoginResponse2;
import api.response.PersonResponse;
import app.api.HttpClient.HttpException;
import app.data.Credentials;
import app.data.Database;
import app.data.Lineage;
import app.data.Profile;
import com.google.gson.Gson;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import server.StubServer;

//Goes through ApiClient as a caller does, against the server stand-in started in-process.
class ApiClientTest {
    private static final String HOST = "localhost";
    /**
     * Shared by every test and kept for the whole class, so any data a test leaves behind stays
     * until the next clear.
     */
    private static StubServer stub;
    /**
     * Kept as text because every ApiClient call takes the port as a String.
     */
    private static String port;
    /**
     * JUnit makes a new test instance for each test method by default, so each test gets its own
     * client.
     */
    private final ApiClient client = new ApiClient();
    /**
     * Set by registerSam before each test and read by the tests for sam's token and personID.
     */
    private LoginResponse2 registered;

    @BeforeAll
    static void startStub() throws Exception {
        // Relative path, so the tests must run with the project root as working directory for
        // stubs/web to be found.
        stub = new StubServer(Path.of("stubs/web"));
        // Port 0 makes the server bind any free port, and start returns the real one. Parallel
        // test runs therefore do not collide.
        port = String.valueOf(stub.start(0));
    }

    @AfterAll
    static void stopStub() {
        stub.stop();
    }

    @BeforeEach
    void registerSam() throws HttpException {
        // Clearing first keeps each test independent. Without it, the second test's register of
        // sam would meet the existing user and fail.
        client.clear(HOST, port);
        registered = client.register(HOST, port, new Profile("sam", "pw", "s@x.org", "Sam", "Lee", "m"));
    }

    @Test
    void registerAnswersTokenAndPersonID() {
        assertTrue(registered.getSuccess());
        assertNotNull(registered.getAuthtoken());
        assertNotNull(registered.getPersonID());
    }

    @Test
    void loginWithRegisteredPasswordAnswersNewToken() throws HttpException {
        LoginResponse login = client.login(HOST, port, new Credentials("sam", "pw"));
        assertTrue(login.getSuccess());
        // Each login opens a new session, so the token differs from the one register gave while
        // the personID stays the same.
        assertNotEquals(registered.getAuthtoken(), login.getAuthtoken());
        assertEquals(registered.getPersonID(), login.getPersonID());
    }

    @Test
    void fillOfTwoGenerationsListsSevenLinkedPeople() throws HttpException {
        // Two generations give 1 + 2 + 4 = 7 persons: sam, two parents and four grandparents. Each
        // gets one event.
        assertEquals("Successfully added 7 persons and 7 events to the database.",
                client.fill(HOST, port, new Lineage("sam", 2)).getMessage());
        List<PersonResponse> people = client.getPeople(HOST, port, registered.getAuthtoken()).getData();
        assertEquals(7, people.size());
        Map<String, PersonResponse> byID = people.stream()
                .collect(Collectors.toMap(PersonResponse::getPersonID, Function.identity()));
        PersonResponse sam = byID.get(registered.getPersonID());
        // Checks the links: the father's spouse is sam's mother.
        assertEquals(sam.getMotherID(), byID.get(sam.getFatherID()).getSpouseID());
        assertEquals("f", byID.get(sam.getMotherID()).getGender());
    }

    @Test
    void getPersonReturnsPersonAskedFor() throws HttpException {
        PersonResponse sam = client.getPerson(HOST, port, registered.getAuthtoken(), registered.getPersonID());
        assertEquals(registered.getPersonID(), sam.getPersonID());
        assertEquals("Sam", sam.getFirstName());
    }

    @Test
    void getEventsListsBirthsAndGetEventReturnsOne() throws HttpException {
        // One generation means sam plus two parents, so three persons with one birth event each
        // gives the three events asserted below.
        client.fill(HOST, port, new Lineage("sam", 1));
        List<EventDetails> events = client.getEvents(HOST, port, registered.getAuthtoken()).getData();
        assertEquals(3, events.size());
        // Any index works here. Index 1 checks a parent's event, not only sam's own.
        EventDetails event = client.getEvent(HOST, port, registered.getAuthtoken(), events.get(1).getEventID());
        assertEquals(events.get(1).getPersonID(), event.getPersonID());
        assertEquals("birth", event.getEventType());
    }

    @Test
    void loadReportsCountsAndLoadedUserCanLogIn() throws HttpException {
        // Only some fields are given. Gson leaves the rest null, for example ada's email and the
        // person's names.
        Database data = new Gson().fromJson("{\"users\":[{\"username\":\"ada\",\"password\":\"pw\",\"personID\":\"a1\"}],"
                + "\"persons\":[{\"personID\":\"a1\",\"associatedUsername\":\"ada\"}],\"events\":[]}", Database.class);
        assertEquals("Successfully added 1 users, 1 persons, and 0 events to the database.",
                client.load(HOST, port, data).getMessage());
        // The loaded user logs in with the loaded password and gets back the loaded personID.
        assertEquals("a1", client.login(HOST, port, new Credentials("ada", "pw")).getPersonID());
        // Load replaces the data, so the sam registered before it can no longer log in.
        assertFalse(client.login(HOST, port, new Credentials("sam", "pw")).getSuccess());
    }

    @Test
    void clearLeavesNothingToLogInTo() throws HttpException {
        assertTrue(client.clear(HOST, port).getSuccess());
        assertFalse(client.login(HOST, port, new Credentials("sam", "pw")).getSuccess());
    }

    @Test
    void fetchReturnsIndexHtml() throws Exception {
        // Compares the whole file as read from disk, so fetch must return the body unchanged, not
        // only its first line.
        assertEquals(Files.readString(Path.of("stubs/web/index.html")), client.fetch(HOST, port, "index.html"));
    }

    // Error paths that the calls rest on.

    @Test
    void loginWithWrongPasswordAnswersFailureWithMessage() throws HttpException {
        LoginResponse login = client.login(HOST, port, new Credentials("sam", "wrong"));
        assertFalse(login.getSuccess());
        assertTrue(login.getMessage().startsWith("Error:"));
    }

    @Test
    void fetchOfMissingFileThrowsNamingCode404() {
        // An HTTP 404 becomes a thrown HttpException, not a failure answer.
        HttpException e = assertThrows(HttpException.class, () -> client.fetch(HOST, port, "missing.html"));
        assertTrue(e.getMessage().contains("404"));
    }

    @Test
    void callToClosedPortThrowsConnectionMessage() throws Exception {
        int closed;
        // Binding port 0 and closing the socket at once yields a port that nothing is listening
        // on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        HttpException e = assertThrows(HttpException.class, () -> client.clear(HOST, String.valueOf(closed)));
        // A refused connection surfaces as this exact message, the same as for a server that fails
        // mid-request.
        assertEquals("Failed to connect to Server or Server crashed while processing request", e.getMessage());
    }
}
