/*
 * Lists the ornament choices. no comes first, so its ordinal is 0.
 */
package melratro.vison.com.ceshi.mode;

public enum OrnamentType {
    no,
    glasses,
    mouth1,
    mouth2,
    nose1,
    nose2,
    nose3,
    cap1,
    cap2,
    cap3,
    cap4,
    cap5,
    cap6,
    cap7
}
