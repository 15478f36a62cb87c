package com.lanlavo.obms.message.eventnotify.info.visitor;

import com.lanlavo.commons.bean.ExportFileMessage;

/**
 * The progress of an obms export (visitors, extracted persons): an export file message given its ratio at once.
 */
public class ExportMsgInfo extends ExportFileMessage {

    public ExportMsgInfo() {
    }

    public ExportMsgInfo(String session, String fileUrl, String status, String processRatio) {
        super(session, fileUrl, status);
        setProcessRatio(processRatio);
    }
}
