/*
 * Wraps each server endpoint in a method that builds the request path, sends it through HttpClient
 * and parses the JSON reply with one shared Gson instance. Methods that send a body serialize
 * their argument to JSON, fill puts its arguments into the path instead, and the person and event
 * reads pass an auth token. Host and port are given on every call, so the client keeps no
 * per-server state. HttpException from HttpClient is not caught here and reaches the caller.
 */
package app.api;

import api.response.EventDetails;
import api.response.EventListResponse;
import api.response.ErrorResponse;
import api.response.LoginResponse;
import api.response.LoginResponse2;
import api.response.MessageResponse;
import api.response.PeopleResponse;
import api.response.PersonResponse;
import api.response.StatusResponse;
import app.api.HttpClient.HttpException;
import app.data.Credentials;
import app.data.Database;
import app.data.Lineage;
import app.data.Profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

//Sends requests to the server and parses the JSON responses.
public class ApiClient {
    /**
     * Base endpoint paths; fill, person and event calls append "/"-separated segments to theirs at
     * call time.
     */
    private static String REGISTER_PATH = "/user/register";
    private static String LOGIN_PATH = "/user/login";
    private static String CLEAR_PATH = "/clear";
    private static String FILL_PATH = "/fill";
    private static String LOAD_PATH = "/load";
    private static String PERSON_PATH = "/person";
    private static String EVENT_PATH = "/event";
    private static String ROOT_PATH = "/";

    private final Gson gson;

    public ApiClient() {
        // Pretty printing only changes the layout of request bodies this client writes; parsing
        // accepts compact or indented JSON alike.
        gson = new GsonBuilder()
                .setPrettyPrinting()
                .create();
    }

    public LoginResponse2 register(String host, String port, Profile request)
            throws HttpException {
        String requestData = gson.toJson(request);
        String responseBody = HttpClient.post(host, port, REGISTER_PATH, requestData);
        // Registration replies are parsed as LoginResponse2, while login replies use
        // LoginResponse.
        return gson.fromJson(responseBody, LoginResponse2.class);
    }

    public StatusResponse clear(String host, String port) throws HttpException {
        // Uses the post overload without request data, since clear sends no body.
        String responseBody = HttpClient.post(host, port, CLEAR_PATH);
        return gson.fromJson(responseBody, StatusResponse.class);
    }

    public LoginResponse login(String host, String port, Credentials loginRequest)
            throws HttpException {
        String requestData = gson.toJson(loginRequest);
        String responseBody = HttpClient.post(host, port, LOGIN_PATH, requestData);
        return gson.fromJson(responseBody, LoginResponse.class);
    }

    public ErrorResponse fill(String host, String port, Lineage fillRequest)
            throws HttpException {
        // Example: username "sam" with 4 generations gives "/fill/sam/4". The parts are joined as
        // they are, so a null username puts the text null into the path.
        String extension = FILL_PATH + "/" +
                fillRequest.getUsername() + "/" +
                fillRequest.getGenerations();
        String responseBody = HttpClient.post(host, port, extension);
        return gson.fromJson(responseBody, ErrorResponse.class);
    }

    public MessageResponse load(String host, String port, Database loadRequest)
            throws HttpException {
        String requestData = gson.toJson(loadRequest);
        String responseBody = HttpClient.post(host, port, LOAD_PATH, requestData);
        return gson.fromJson(responseBody, MessageResponse.class);
    }

    public PeopleResponse getPeople(String host, String port, String authToken)
            throws HttpException {
        String responseBody = HttpClient.get(host, port, PERSON_PATH, authToken);
        return gson.fromJson(responseBody, PeopleResponse.class);
    }

    public PersonResponse getPerson(String host, String port,
                                    String authToken, String personID) throws HttpException {
        // Example: personID "p1" gives "/person/p1", while getPeople uses the bare "/person".
        String extension = PERSON_PATH + "/" + personID;
        String responseBody = HttpClient.get(host, port, extension, authToken);
        return gson.fromJson(responseBody, PersonResponse.class);
    }

    public EventListResponse getEvents(String host, String port, String authToken)
            throws HttpException {
        String responseBody = HttpClient.get(host, port, EVENT_PATH, authToken);
        return gson.fromJson(responseBody, EventListResponse.class);
    }

    public EventDetails getEvent(String host, String port,
                                 String authToken, String eventID) throws HttpException {
        // Example: eventID "e7" gives "/event/e7", while getEvents uses the bare "/event".
        String extension = EVENT_PATH + "/" + eventID;
        String responseBody = HttpClient.get(host, port, extension, authToken);
        return gson.fromJson(responseBody, EventDetails.class);
    }

    public String fetch(String host, String port,
                        String path) throws HttpException {
        // ROOT_PATH supplies the leading slash, so "index.html" becomes "/index.html" but "/x"
        // becomes "//x". No token is sent and the raw body is returned unparsed.
        String extension = ROOT_PATH + path;
        return HttpClient.get(host, port, extension);
    }
}
