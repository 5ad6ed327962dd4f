/*
 * Two sex values, MALE and FEMALE, as enum constants.
 */
package name.valery1707.kazPersonId;

public enum Sex {
    MALE, FEMALE;
}
