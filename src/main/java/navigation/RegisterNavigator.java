package navigation;

/**
 * Where the register links lead.
 */
public class RegisterNavigator {

    /** Whether the guide's last page offers its open button. */
    public static boolean isOpenEnabled() {
        return true;
    }
}
