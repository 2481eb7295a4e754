package model;

/**
 * What a toggle is checked against: its constraints.
 */
public class ExpireChecker {
    public final Constraints constraints = new Constraints();

    public static class Constraints {
        private boolean required;

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }
    }
}
