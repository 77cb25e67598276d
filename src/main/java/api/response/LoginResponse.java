package api.response;

//Carries the auth token, username and person ID that login answers.
public class LoginResponse extends ErrorResponse {
    private String authtoken;
    private String username;
    private String personID;

    public String getAuthtoken() {
        return authtoken;
    }

    public String getUsername() {
        return username;
    }

    public String getPersonID() {
        return personID;
    }
}
