package app.peltabex.shopping.model;

/**
 * A city with the state it belongs to.
 */
public class StateCityModel {
    private String city;
    private String state;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
