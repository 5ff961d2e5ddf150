/*
 * Stand-in for the maker's JMConstants toolkit library.
 */
package JMConstants;

public class Constants {

    public enum DEFAULTRENDERERS {
        JavT, Metallic
    }
}
