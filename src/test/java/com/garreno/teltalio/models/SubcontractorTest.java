/*
 * Round-trips a Subcontractor through an Android Parcel under Robolectric and checks that the
 * nested Employee's id and the name come back.
 */
package com.garreno.teltalio.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A subcontractor travels in a Parcel inside the project, job and customer handed between screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubcontractorTest {

    @Test
    public void aParcelledSubcontractorKeepsItsEmployee() {
        Employee employee = new Employee();
        employee.setID(7);
        Subcontractor subcontractor = new Subcontractor();
        subcontractor.setId(3);
        subcontractor.setEmployee(employee);
        subcontractor.setName("Nordic Electric");

        // writeParcelable writes the class name ahead of the fields. Resetting the position to 0
        // lets the same parcel be read from its start; without it the read would begin past the
        // written data.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(subcontractor, 0);
        parcel.setDataPosition(0);
        // The class loader lets the parcel resolve the written class name back to Subcontractor.
        Subcontractor read = parcel.readParcelable(Subcontractor.class.getClassLoader());

        assertEquals(Integer.valueOf(7), read.getEmployee().getID());
        assertEquals("Nordic Electric", read.getName());
    }
}
