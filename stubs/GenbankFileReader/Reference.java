/*
 * Stand-in for the maker's GenbankFileReader toolkit library: a GenBank REFERENCE entry, used as
 * a type only.
 */
package GenbankFileReader;

import java.io.Serializable;

public class Reference implements Serializable {
}
