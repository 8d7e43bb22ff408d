package model;

/** The element type of a list that the account details screen declares and never fills. */
public class AccountDetail {
}
