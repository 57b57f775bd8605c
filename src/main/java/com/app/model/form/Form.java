package com.app.model.form;

import java.io.Serializable;

/**
 * Base of the parameters handed to a screen in its intent.
 */
public class Form implements Serializable {
}
