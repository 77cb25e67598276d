package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

//Stand-in for the family-history server that ApiClient talks to: keeps users, persons, events and
//auth tokens in memory and serves files from a web folder. Not the real server.
public class StubServer {
    private static final String[] NAMES = {"Ann", "Mary", "Ruth", "John", "Peter", "Paul"};
    private static final String[] SURNAMES = {"Smith", "Baker", "Moss", "Hale"};
    private static final Object[][] PLACES = {
            {"Norway", "Bergen", 60.39, 5.32}, {"Peru", "Lima", -12.05, -77.04}, {"Japan", "Osaka", 34.69, 135.50}};

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Path web;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> persons = new LinkedHashMap<>();
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private HttpServer server;

    public StubServer(Path web) {
        this.web = web.toAbsolutePath().normalize();
    }

    //Starts listening on 127.0.0.1 at the port (0 for any free one) and returns the bound port.
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = new StubServer(Paths.get(args.length > 1 ? args[1] : "stubs/web"));
        System.out.println("Stub server listening on 127.0.0.1:" + stub.start(port));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        String[] parts = path.split("/");
        JsonObject answer;
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                answer = post(path, parts, body);
            } else if (parts.length >= 2 && parts.length <= 3 && (parts[1].equals("person") || parts[1].equals("event"))) {
                answer = records(parts[1].equals("person") ? persons : events, parts, tokens.get(token));
            } else {
                Path file = web.resolve(path.substring(1)).normalize();
                boolean found = file.startsWith(web) && Files.isRegularFile(file);
                send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
                return;
            }
        } catch (RuntimeException e) {
            answer = error("Invalid request");
        }
        send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject post(String path, String[] parts, String body) {
        if (path.equals("/user/register")) {
            JsonObject user = gson.fromJson(body, JsonObject.class);
            for (String field : new String[]{"username", "password", "email", "firstName", "lastName", "gender"}) {
                if (user == null || !user.has(field) || user.get(field).isJsonNull()) {
                    return error("Missing " + field);
                }
            }
            String gender = user.get("gender").getAsString();
            if (!gender.equals("m") && !gender.equals("f")) {
                return error("Gender must be m or f");
            }
            String username = user.get("username").getAsString();
            if (users.containsKey(username)) {
                return error("Username already taken");
            }
            user.addProperty("personID", UUID.randomUUID().toString());
            users.put(username, user);
            person(user, user.get("personID").getAsString(), gender, 0, 2000);
            return session(user);
        } else if (path.equals("/user/login")) {
            JsonObject login = gson.fromJson(body, JsonObject.class);
            JsonObject user = login == null || !login.has("username") ? null : users.get(login.get("username").getAsString());
            if (user == null || !user.get("password").equals(login.get("password"))) {
                return error("Wrong username or password");
            }
            return session(user);
        } else if (path.equals("/clear")) {
            clear();
            return message("Clear succeeded.");
        } else if (parts.length == 4 && parts[1].equals("fill")) {
            JsonObject user = users.get(parts[2]);
            if (user == null) {
                return error("Unknown user " + parts[2]);
            }
            int generations = Integer.parseInt(parts[3]);
            if (generations < 0) {
                return error("Generations must be 0 or more");
            }
            persons.values().removeIf(p -> p.get("associatedUsername").getAsString().equals(parts[2]));
            events.values().removeIf(e -> e.get("associatedUsername").getAsString().equals(parts[2]));
            int count = person(user, user.get("personID").getAsString(), user.get("gender").getAsString(),
                    generations, 2000);
            return message("Successfully added " + count + " persons and " + count + " events to the database.");
        } else if (path.equals("/load")) {
            JsonObject data = gson.fromJson(body, JsonObject.class);
            Map<String, JsonObject> loadUsers = index(data, "users", "username");
            Map<String, JsonObject> loadPersons = index(data, "persons", "personID");
            Map<String, JsonObject> loadEvents = index(data, "events", "eventID");
            clear();
            users.putAll(loadUsers);
            persons.putAll(loadPersons);
            events.putAll(loadEvents);
            return message("Successfully added " + users.size() + " users, " + persons.size() + " persons, and "
                    + events.size() + " events to the database.");
        }
        return error("Unknown request " + path);
    }

    private void clear() {
        users.clear();
        persons.clear();
        events.clear();
        tokens.clear();
    }

    //Reads the named array of records into a map by the key field; fails on any other shape.
    private static Map<String, JsonObject> index(JsonObject data, String name, String key) {
        Map<String, JsonObject> records = new LinkedHashMap<>();
        for (JsonElement record : data.getAsJsonArray(name)) {
            records.put(record.getAsJsonObject().get(key).getAsString(), record.getAsJsonObject());
        }
        return records;
    }

    //Makes the person with the given ID, a birth event, and the generations of parents above them;
    //returns how many persons it made.
    private int person(JsonObject user, String personID, String gender, int generations, int birthYear) {
        String username = user.get("username").getAsString();
        JsonObject person = new JsonObject();
        person.addProperty("personID", personID);
        person.addProperty("associatedUsername", username);
        boolean own = personID.equals(user.get("personID").getAsString());
        person.addProperty("firstName", own ? user.get("firstName").getAsString() : NAMES[random.nextInt(NAMES.length)]);
        person.addProperty("lastName", own ? user.get("lastName").getAsString() : SURNAMES[random.nextInt(SURNAMES.length)]);
        person.addProperty("gender", gender);
        persons.put(personID, person);

        Object[] place = PLACES[random.nextInt(PLACES.length)];
        JsonObject event = new JsonObject();
        event.addProperty("eventID", UUID.randomUUID().toString());
        event.addProperty("associatedUsername", username);
        event.addProperty("personID", personID);
        event.addProperty("latitude", (Double) place[2]);
        event.addProperty("longitude", (Double) place[3]);
        event.addProperty("country", (String) place[0]);
        event.addProperty("city", (String) place[1]);
        event.addProperty("eventType", "birth");
        event.addProperty("year", birthYear);
        events.put(event.get("eventID").getAsString(), event);
        if (generations == 0) {
            return 1;
        }

        String fatherID = UUID.randomUUID().toString();
        String motherID = UUID.randomUUID().toString();
        int count = 1 + person(user, fatherID, "m", generations - 1, birthYear - 20 - random.nextInt(15))
                + person(user, motherID, "f", generations - 1, birthYear - 20 - random.nextInt(15));
        persons.get(fatherID).addProperty("spouseID", motherID);
        persons.get(motherID).addProperty("spouseID", fatherID);
        person.addProperty("fatherID", fatherID);
        person.addProperty("motherID", motherID);
        return count;
    }

    //Answers all of the user's records, or the one whose ID is in the path when it is the user's.
    private JsonObject records(Map<String, JsonObject> records, String[] parts, String username) {
        if (username == null) {
            return error("Missing or unknown auth token");
        }
        if (parts.length == 3) {
            JsonObject record = records.get(parts[2]);
            if (record == null || !record.get("associatedUsername").getAsString().equals(username)) {
                return error("No such record for this user");
            }
            JsonObject answer = record.deepCopy();
            answer.addProperty("success", true);
            return answer;
        }
        JsonArray data = new JsonArray();
        records.values().stream()
                .filter(r -> r.get("associatedUsername").getAsString().equals(username))
                .forEach(data::add);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("success", true);
        return answer;
    }

    private JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("username").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("authtoken", token);
        answer.add("username", user.get("username"));
        answer.add("personID", user.get("personID"));
        answer.addProperty("success", true);
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        answer.addProperty("success", true);
        return answer;
    }

    private static JsonObject error(String why) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Error: " + why);
        answer.addProperty("success", false);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
