/*
 * Header or footer value wrapping one Merchant, kept as given, for its holder's onBind to read
 * back.
 */
package f5;

import com.qualedex.application.model.Merchant;
import com.qualedex.component.widget.recyclerview.HeaderFooterValue;

public class MerchantItemData extends HeaderFooterValue {

    private Merchant merchant;

    public MerchantItemData(Merchant merchant) {
        this.merchant = merchant;
    }

    public Merchant getMerchant() {
        return merchant;
    }
}
