/*
 * Turns an XML ad feed string into TimedContent entries and adds each one to the shared AdManager.
 * load walks the top-level elements, sending each text_ad element to parseTextAd and every other
 * element to parseImageAd. Each of those reads child tags until an END_TAG event, fills one
 * TimedContent and then registers it. A full pass stamps lastLoadTime; any exception is printed
 * and swallowed, so ads added before the failure stay and lastLoadTime keeps its old value.
 */
package com.rennolix.efw.screens;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

import unnamed.XmlException;
import unnamed.XmlReader;

/**
 * Parses an ad feed into TimedContent objects and hands them to the AdManager.
 */
final class AdParser {
    private static final AdParser INSTANCE = new AdParser();

    /**
     * Wall-clock milliseconds of the last feed parsed to its closing tag; stays 0 until one
     * succeeds.
     */
    public long lastLoadTime;

    public static AdParser getInstance() {
        return INSTANCE;
    }

    private static void parseTextAd(XmlReader reader) throws IOException, XmlException {
        TimedContent timed = new TimedContent();
        // Type 0 marks a text ad; parseImageAd uses 1.
        timed.setType(0);

        // Each child element is read as a name/text pair until the enclosing END_TAG; unrecognized
        // tags are ignored.
        while(reader.next() != XmlPullParser.END_TAG) {
            String tag = reader.getName();
            String v = reader.getText();
            if(tag.equals("alive_time")) {
                // A non-numeric alive_time throws NumberFormatException, which load catches,
                // abandoning the rest of the feed.
                timed.setDuration(Integer.parseInt(v));
                continue;
            }

            if(tag.equals("text_ad_text")) {
                timed.setContent(v);
                continue;
            }

            if(tag.equals("text_ad_link")) {
                if(v.indexOf("://") == -1)
                    timed.setUrl((new StringBuffer()).append("http://").append(v).toString());
                else
                    timed.setUrl(v);
            }
        }
        AdManager.getInstance().addAd(timed);
    }

    private static void parseImageAd(XmlReader reader) throws IOException, XmlException {
        TimedContent timed = new TimedContent();
        timed.setType(1);

        while(reader.next() != XmlPullParser.END_TAG) {
            String tag = reader.getName();
            String v = reader.getText();

            if(tag.equals("alive_time")) {
                timed.setDuration(Integer.parseInt(v));
                continue;
            }

            if(tag.equals("image_ad_src")){
                // The image source goes to downloadAsync instead of a setter; the TimedContent is
                // still added once the tag loop ends.
                timed.downloadAsync(v);
                continue;
            }

            if(tag.equals("image_ad_link")) {
                if(v.indexOf("://") == -1) {
                    timed.setUrl((new StringBuffer()).append("http://").append(v).toString());
                } else {
                    timed.setUrl(v);
                }
            }
        }

        AdManager.getInstance().addAd(timed);
    }

    /**
     * Parses an ad feed and adds its ads to the AdManager.
     *
     * @param feed
     *            ad feed text
     */
    public final void load(String feed) {
        try {
            XmlReader reader = new XmlReader();
            ByteArrayInputStream bais = new ByteArrayInputStream(feed.getBytes());
            reader.open(new InputStreamReader(bais));
            // consume the first event
            reader.next();

            // Loops over top-level ad elements until the root's END_TAG; any tag other than
            // text_ad is treated as an image ad.
            while(reader.next() != XmlPullParser.END_TAG) {
                //get tag name
                if(reader.getName().equals("text_ad"))
                    parseTextAd(reader);
                else
                    parseImageAd(reader);
            }
            // Only reached when the whole feed parses without an exception.
            this.lastLoadTime = System.currentTimeMillis();

            reader.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
