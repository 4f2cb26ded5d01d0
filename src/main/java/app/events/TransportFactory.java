/*
 * Declares one factory method that builds an f_2 from an id, a class and two generator objects.
 */
package app.events;

import app.events.b_2;
import app.events.e_2;
import app.events.f_2;

public interface TransportFactory {
    f_2 create(String id, Class baseClass, b_2 interfaceGenerator, e_2 payloadGenerator);
}
