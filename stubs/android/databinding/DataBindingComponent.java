// Stand-in for the data-binding runtime (android.databinding, not served by any registry):
// the component that generated bindings pass around. The app declares no binding adapters,
// so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
