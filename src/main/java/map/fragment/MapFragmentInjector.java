package map.fragment;

/**
 * Component obtained from generatedComponent() that HiltMapFragment.inject() uses to inject fragments.
 */
public interface MapFragmentInjector {
    void injectFragment(BaseMapFragment baseMapFragment);
}
