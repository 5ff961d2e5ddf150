/*
 * Stand-in for the maker's JMConstants toolkit library.
 */
package JMConstants;

public class Constants_2 {

    public enum DEFAULTRENDERERS {
        JavT, Metallic
    }
}
