/*
 * Stand-in for the ID card recognition SDK (native recognition engine, can't be had), compiled
 * with the app as the SDK's jar would be. It reads no pixels: it answers with the card described
 * in the UTF-8 text file named by the system property "ocr.card" (one field a line, in IDCard's
 * getter order), and with empty fields when no file is named, as for an unreadable picture.
 */
package com.yunmai.android.engine;

import android.content.Context;

import com.yunmai.android.vo.IDCard;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public class OcrEngine {

    private static final int FIELD_COUNT = 8;

    public IDCard recognize(Context pContext, byte[] pImage, String pHeadImagePath) {
        String[] fields = new String[FIELD_COUNT];
        Arrays.fill(fields, "");
        String cardFile = System.getProperty("ocr.card");
        if (cardFile != null) {
            try {
                List<String> lines = Files.readAllLines(Paths.get(cardFile), StandardCharsets.UTF_8);
                for (int i = 0; i < FIELD_COUNT && i < lines.size(); i++) {
                    fields[i] = lines.get(i);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new IDCard(fields);
    }
}
