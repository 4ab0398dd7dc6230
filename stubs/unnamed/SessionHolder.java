// Stand-in for a holder that stands for several library holders (androidx.core font callback, Play services, view animator owner; library internal).
package unnamed;

public class SessionHolder {
    public Object consumer;
    public Object owner;
    public Object wrapper;
}
