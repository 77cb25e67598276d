/*
 * Gson fills these private fields from the JSON by name and adds the message and success flag of
 * the base class. A field missing from the JSON keeps its Java default, so a missing latitude,
 * longitude or year reads back as 0, not as an error.
 */
package api.response;

//Carries one event: the answer of getEvent, and one event record of getEvents or a load.
public class EventDetails extends ErrorResponse {
    private String eventID;
    private String associatedUsername;
    private String personID;
    private double latitude;
    private double longitude;
    private String country;
    private String city;
    private String eventType;
    private int year;

    public String getEventID() {
        return eventID;
    }

    public String getAssociatedUsername() {
        return associatedUsername;
    }

    public String getPersonID() {
        return personID;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getEventType() {
        return eventType;
    }

    public int getYear() {
        return year;
    }
}
