package evvavik.com.mainpage;

public class APP extends BasicAPP implements ProductRef.OU7401AN_CLOOD_HOSPITAL {
}
