/*
 * Bundles a batch's person ids with the tasks and snapshots built for them; all three lists are
 * null until set. Tasks and snapshots share taskId, personId and deviceCode through
 * AuthorityTaskPersonRow, and those fields, not list position, are what match one to the other.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.bean;

import java.util.List;

/**
 * The authority tasks and person snapshots built for a batch of persons.
 */
public class AuthorityTaskRelation {

    private List<String> personIds;

    private List<AuthorityTask> authorityTasks;

    private List<AuthorityPersonSnapshot> personSnapshots;

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }

    public List<AuthorityTask> getAuthorityTasks() {
        return authorityTasks;
    }

    public void setAuthorityTasks(List<AuthorityTask> authorityTasks) {
        this.authorityTasks = authorityTasks;
    }

    public List<AuthorityPersonSnapshot> getPersonSnapshots() {
        return personSnapshots;
    }

    public void setPersonSnapshots(List<AuthorityPersonSnapshot> personSnapshots) {
        this.personSnapshots = personSnapshots;
    }
}
