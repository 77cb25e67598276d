package api.response;

import java.util.List;

//Carries the persons of the token's user: the answer of getPeople.
public class PeopleResponse extends ErrorResponse {
    private List<PersonResponse> data;

    public List<PersonResponse> getData() {
        return data;
    }
}
