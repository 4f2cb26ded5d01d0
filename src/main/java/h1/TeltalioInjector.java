package h1;

import com.garreno.teltalio.Teltalio;

/**
 * The application's injection entry point: TeltalioBaseApplication casts its component to this.
 */
public interface TeltalioInjector {
    void inject(Teltalio teltalio);
}
