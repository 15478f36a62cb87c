package com.lanlavo.obms.task;

/**
 * The person import: the persons the running import has added to door and lift rules so far (the rule limits count
 * them with the stored ones).
 */
public class ImportPersonsTask {

    public static int addDoorRulePersonNum = 0;

    public static int addLiftRulePersonNum = 0;

    private ImportPersonsTask() {
    }
}
