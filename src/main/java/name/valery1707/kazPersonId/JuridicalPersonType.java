/*
 * Lists the three juridical person types as enum constants.
 */
package name.valery1707.kazPersonId;

public enum JuridicalPersonType {
    RESIDENT, NON_RESIDENT, INDIVIDUAL;
}
