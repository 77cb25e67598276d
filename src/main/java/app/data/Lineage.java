package app.data;

//Carries the user and the number of generations for fill.
public class Lineage {
    private String username;
    private int generations;

    public Lineage(String username, int generations) {
        this.username = username;
        this.generations = generations;
    }

    public String getUsername() {
        return username;
    }

    public int getGenerations() {
        return generations;
    }
}
