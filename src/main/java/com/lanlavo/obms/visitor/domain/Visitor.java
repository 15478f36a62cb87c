package com.lanlavo.obms.visitor.domain;

import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;

/**
 * A visitor (obms_visitor): who visits whom, when, and the person made for the visitor's rights.
 */
public class Visitor extends AbstractVisitor {

    /** the visitor's person as it is to be saved (not a column) */
    private Person person;

    /** the visitor's person as stored before an update (not a column) */
    private Person dbPerson;

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Person getDbPerson() {
        return dbPerson;
    }

    public void setDbPerson(Person dbPerson) {
        this.dbPerson = dbPerson;
    }
}
