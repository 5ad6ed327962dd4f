/*
 * Fixed set of four attribute values a juridical person can carry.
 */
package name.valery1707.kazPersonId;

public enum JuridicalPersonAttribute {
    HEAD_UNIT, AFFILIATED_BRANCH, REPRESENTATION_OFFICE, FARMING;
}
