package com.ysscale.message.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the maker's mail service client: it does not send, it logs the mail.
 */
public class EmailUtils {

    private static final Logger log = LoggerFactory.getLogger(EmailUtils.class);

    private EmailUtils() {
    }

    public static void sendHtmlMail(String to, String subject, String[] content) {
        log.warn("mail to {}: {} {}", to, subject, String.join(" ", content));
    }
}
