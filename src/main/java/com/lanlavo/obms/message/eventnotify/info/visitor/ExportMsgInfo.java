package com.lanlavo.obms.message.eventnotify.info.visitor;

import com.lanlavo.commons.bean.ExportFileMessage;

/**
 * The progress of an export the client asked for: its session, the file's URL, the percentage done and the status
 * ("0" going, "1" failed).
 */
public class ExportMsgInfo extends ExportFileMessage {

    public ExportMsgInfo(String session, String fileUrl, String processRatio, String status) {
        super(session, fileUrl, status);
        setProcessRatio(processRatio);
    }
}
