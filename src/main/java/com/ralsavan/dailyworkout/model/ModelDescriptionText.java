/*
 * Holds a list of text strings that starts empty rather than null, so callers can add to it
 * directly.
 */
package com.ralsavan.dailyworkout.model;

import java.util.ArrayList;
import java.util.List;

public class ModelDescriptionText {
    public List<String> in_app_text = new ArrayList<>();
}
