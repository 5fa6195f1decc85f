/*
 * Keeps the selected Item in LiveData so that observers of this ViewModel receive each new
 * selection. setValue must be called on the main thread.
 */
package fao.bandutu.cyetakapaet.modelAdapter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SharedViewModel extends ViewModel {
    private MutableLiveData<Item> selectedItem = new MutableLiveData<>();

    public void setSelectedItem(Item item) {
        selectedItem.setValue(item);
    }

    public LiveData<Item> getSelectedItem() {
        return selectedItem;
    }
}
