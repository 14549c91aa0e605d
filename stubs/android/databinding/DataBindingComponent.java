// Stand-in for the data binding compiler's generated DataBindingComponent: empty, as the app's layouts use no instance binding adapters.
package android.databinding;

public interface DataBindingComponent {
}
