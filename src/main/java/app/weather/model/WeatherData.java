/*
 * Holds one forecast entry as preformatted strings; the loader tasks fill it and WeatherFragment
 * shows it with unit suffixes.
 */
package app.weather.model;

public class WeatherData {
    public String humidity;
    public String windSpeed;
    public String precipitation;
    public String temperature;

    public WeatherData(String humidity, String windSpeed, String precipitation, String temperature){
        this.humidity = humidity;
        this.windSpeed = windSpeed;
        this.precipitation = precipitation;
        this.temperature = temperature;
    }

}
