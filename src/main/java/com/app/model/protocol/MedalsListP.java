/*
 * Paged answer of Medals beans; current_page and total_page from ListProtocol come with the list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Medals;
import java.util.List;

public class MedalsListP extends ListProtocol {
    private List<Medals> medals;

    public List<Medals> getMedals() {
        return medals;
    }

    public void setMedals(List<Medals> medals) {
        this.medals = medals;
    }
}
