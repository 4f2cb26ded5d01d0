package map.fragment;

/**
 * Component obtained from s() that HiltMapFragment.inject() uses to inject fragments.
 */
public interface MapFragmentInjector {
    void injectFragment(BaseMapFragment baseMapFragment);
}
