/*
 * Gson fills these private fields by name. Any ID missing from the JSON reads back as null. A
 * person with no recorded parents or spouse therefore gives null from getFatherID, getMotherID and
 * getSpouseID, and a caller following those links must check for it.
 */
package api.response;

//Carries one person: the answer of getPerson, and one person record of getPeople or a load.
public class PersonResponse extends ErrorResponse {
    private String personID;
    private String associatedUsername;
    private String firstName;
    private String lastName;
    private String gender;
    private String fatherID;
    private String motherID;
    private String spouseID;

    public String getPersonID() {
        return personID;
    }

    public String getAssociatedUsername() {
        return associatedUsername;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getFatherID() {
        return fatherID;
    }

    public String getMotherID() {
        return motherID;
    }

    public String getSpouseID() {
        return spouseID;
    }
}
