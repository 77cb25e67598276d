package api.response;

//Carries the auth token, username and person ID that register answers.
public class LoginResponse2 extends LoginResponse {
}
